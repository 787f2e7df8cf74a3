/*
 * Runs after an upgrade SQL file executes. It asks the basedata service to parse one fixed license
 * gray-control config file, then reports the outcome to the upgrade framework as an UpgradeResult.
 */
package kd.fi.psa.mservice.upgrade;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DispatchServiceHelper;

public class PsaGrayLicenseUpgradePlugin implements IUpgradeService {

	private static final Log logger = LogFactory.getLog(PsaGrayLicenseUpgradePlugin.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
    	/**
    	 * 解析许可灰度控制配置文件
    	 */
		UpgradeResult result = new UpgradeResult();
		try {
			// The service is invoked by app, service and method name, and the same config path is
			// sent on every run.
			DispatchServiceHelper.invokeBOSService("basedata", "ILicenseGrayService",
					"parseLicenseGrayControlFile",
					new Object[] { "/grayConfig/licenseGrayControl_constellation_yq.config" });
			result.setSuccess(true);
			logger.info("PsaGrayLicenseUpgradePlugin Sussess");
		}  catch (Exception ex) {
			// Any exception is caught, so the framework gets a failed result carrying the
			// exception message instead of a thrown error.
			logger.info("PsaGrayLicenseUpgradePlugin Error");
			result.setErrorInfo(ex.getMessage());
			result.setSuccess(false);
		}
		return result;
    }
}
