/*
 * Callbacks that exchange plain strings: dataState returns nothing, searchCallbackData returns
 * text.
 */
package kd.fi.psa.mservice.vector;

/**
 * 维度向量化回调接口
 */
public interface DimensionVectorCallbackService {

    void dataState(String params);

    String searchCallbackData(String params);
}
