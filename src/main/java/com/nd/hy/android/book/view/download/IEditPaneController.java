package com.nd.hy.android.book.view.download;

/**
 * <br>Description: 对Pane的操作
 */
public interface IEditPaneController {
	
	/**显示Pane */
	void onShowPane();
	/**隐藏Pane */
	void onHidePane();
	/**set设置Pane是否可点击*/
	void onSetPaneEnable(boolean enable);
	/**item选中或取消之后的相关操作*/
	void onItemSelectOperation();
}
