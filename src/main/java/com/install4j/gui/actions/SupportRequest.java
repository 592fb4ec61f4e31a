/*
 * Builds the form-encoded body of a post request sent under the "support" type. The body carries a
 * fixed product key, the operating system name, and the licensed product code, licensee name and
 * application version taken from the settings.
 */
package com.install4j.gui.actions;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.util.Platform;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationContext;

public class SupportRequest extends PostRequest {
  public SupportRequest(String s) {
    super(s, "support");
  }

  @Override
  protected String getBody() {
    LicenseConfig licenseConfig = ApplicationContext.getInstance().getSettings();
    return "product=install4j" +
           "&platform=" + Platform.osName() +
           "&serialno=" + urlEncode(licenseConfig.getProductCode()) +
           "&name=" + urlEncode(licenseConfig.getName()) +
           "&version=" + urlEncode(Install4JApplication.VERSION);
  }
}
