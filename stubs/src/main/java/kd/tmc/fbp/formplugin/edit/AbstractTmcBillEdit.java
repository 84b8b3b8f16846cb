/* Stand-in for the shared treasury library's bill plug-in base. */
package kd.tmc.fbp.formplugin.edit;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractTmcBillEdit extends AbstractBillPlugIn {
}
