package com.nd.hy.android.book.view.util;

/**
 * Fragment生成器
 * <p>
 * 生成Tab对应的Fragment,以及Tab相应的标题
 * </p>
 */
public interface IPageGenerate {


    /**
     * 根据Position生成对应的Fragment
     *
     * @param position 真实的位置
     * @return Fragment
     */
    Object generate(int position);

    /**
     * Fragment个数
     *
     * @return 个数
     */
    int getCount();

    /**
     * 获取Fragment的Title
     *
     * @param position 真实位置
     * @return Title
     */
    String getTitle(int position);
}
