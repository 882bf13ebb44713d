package com.nd.hy.android.book.util.sdcard;

public class DevInfo {
	private String label;
	private String mount_point;
	private String path;
	private String sysfs_path;
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	protected void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the mount_point
	 */
	public String getMount_point() {
		return mount_point;
	}
	/**
	 * @param mount_point the mount_point to set
	 */
	protected void setMount_point(String mount_point) {
		this.mount_point = mount_point;
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	protected void setPath(String path) {
		this.path = path;
	}
	/**
	 * @return the sysfs_path
	 */
	public String getSysfs_path() {
		return sysfs_path;
	}
	/**
	 * @param sysfs_path the sysfs_path to set
	 */
	protected void setSysfs_path(String sysfs_path) {
		this.sysfs_path = sysfs_path;
	}
	

}
