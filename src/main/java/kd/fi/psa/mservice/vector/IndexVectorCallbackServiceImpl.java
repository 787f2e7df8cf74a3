/*
 * Forwards index vectorization callbacks to one AgentIndexVectorProcessor built at construction.
 * The data-state notification returns nothing, while the search callback returns the processor's
 * string unchanged.
 */
package kd.fi.psa.mservice.vector;

import kd.fi.psa.business.base.vector.processor.AgentIndexVectorProcessor;

/**
 * 指标向量化回调接口实现
 */
public class IndexVectorCallbackServiceImpl implements IndexVectorCallbackService {
    
    private final AgentIndexVectorProcessor vectorProcessor;
    
    public IndexVectorCallbackServiceImpl() {
        this.vectorProcessor = new AgentIndexVectorProcessor();
    }
    
    @Override
    public void indexDataState(String data) {
        vectorProcessor.dataStateCallback(data);
    }
    
    @Override
    public String searchIndexCallbackData(String data) {
        return vectorProcessor.searchCallback(data);
    }
}
