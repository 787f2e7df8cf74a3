/*
 * Vectorization callbacks bound to the index entity psa_fasindex.
 */
package kd.fi.psa.business.base.vector.processor;

/**
 * 指标向量化回调处理（psa_fasindex）
 */
public class AgentIndexVectorProcessor extends AbstractAgentVectorProcessor {

    public AgentIndexVectorProcessor() {
        super("psa_fasindex");
    }
}
