/*
 * Vectorization callbacks bound to the dimension entity psa_dimension through the shared base.
 */
package kd.fi.psa.business.base.vector.processor;

/**
 * 维度向量化回调处理（psa_dimension）
 */
public class AgentDimensionVectorProcessor extends AbstractAgentVectorProcessor {

    public AgentDimensionVectorProcessor() {
        super("psa_dimension");
    }
}
