/*
 * Refreshes materialised index data for one system and index model. It parses the period and
 * organisation JSON arrays into id lists, then calls
 * IndexMaterializationServiceHelper.updateGeneralReceipt once per period with the whole
 * organisation list.
 */
package kd.fi.psa.mservice.event;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.business.helper.anls.IndexMaterializationServiceHelper;

public class GeneralReceiptServiceImpl {

    private static final Log logger = LogFactory.getLog(GeneralReceiptServiceImpl.class);

    /**
     * 财务云物化表数据更新
     */
    public void syncData(Long systemId , Long indexmodelId , String periods , String orgs) {
        // If any argument is empty, it logs an error and returns without updating; with periods
        // [1,2] and orgs [7,8], the helper runs twice, each time for both organisations.
        if(ObjectUtils.isEmpty(systemId) || ObjectUtils.isEmpty(indexmodelId) || ObjectUtils.isEmpty(periods) || ObjectUtils.isEmpty(orgs)) {
            logger.error("systemId or indexmodelId is empty");
            return;
        }
        List<Long> periodIds = SerializationUtils.fromJsonStringToList(periods, Long.class);

        List<Long> orgIds = SerializationUtils.fromJsonStringToList(orgs, Long.class);
        for (long period : periodIds) {
            IndexMaterializationServiceHelper.updateGeneralReceipt(systemId , indexmodelId , period , orgIds);
        }
    }

}
