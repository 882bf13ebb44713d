package com.nd.hy.android.book.util.sdcard;

interface IDev {

	/**
	 * 内部存储空间
	 * @return
	 */
	public DevInfo getInternalInfo();
	/**
	 * 外部存储空间
	 * @return
	 */
	public DevInfo getExternalInfo();
}
