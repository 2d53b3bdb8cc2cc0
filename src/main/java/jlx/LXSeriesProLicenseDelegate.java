/*
 * Callbacks supplying license match parameters and the temporary-license check.
 */
package jlx;

public abstract interface LXSeriesProLicenseDelegate
{
	public abstract int base();
	public abstract int pca();
	public abstract int pcb();
	public abstract boolean checkTemporaryLicenseName(String url,String name);
}
