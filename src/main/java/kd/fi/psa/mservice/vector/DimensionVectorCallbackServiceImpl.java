/*
 * Forwards dimension vectorization callbacks to one AgentDimensionVectorProcessor, passing the
 * parameter string through and returning the processor's search result as-is.
 */
package kd.fi.psa.mservice.vector;

import kd.fi.psa.business.base.vector.processor.AgentDimensionVectorProcessor;

/**
 * 维度向量化回调接口实现
 */
public class DimensionVectorCallbackServiceImpl implements DimensionVectorCallbackService {
    
    /**
     * Created once in the constructor and shared by both callbacks.
     */
    private final AgentDimensionVectorProcessor vectorProcessor;
    
    public DimensionVectorCallbackServiceImpl() {
        this.vectorProcessor = new AgentDimensionVectorProcessor();
    }
    
    @Override
    public void dataState(String params) {
        vectorProcessor.dataStateCallback(params);
    }
    
    @Override
    public String searchCallbackData(String params) {
        return vectorProcessor.searchCallback(params);
    }
}
