/*
 * Two string callbacks: indexDataState returns nothing, searchIndexCallbackData returns text.
 */
package kd.fi.psa.mservice.vector;

/**
 * 指标向量化回调接口
 */
public interface IndexVectorCallbackService {

    void indexDataState(String data);

    String searchIndexCallbackData(String data);
}
