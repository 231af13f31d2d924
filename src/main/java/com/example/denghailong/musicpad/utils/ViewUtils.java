package com.example.denghailong.musicpad.utils;

import android.view.View;

public abstract class ViewUtils {
  /**
   * 返回布局中的元素
   * @param parent 父容器
   * @param viewId 元素id编号
   * @return 指定编号的元素，如不存在返回null
   */
  public static View findView(View parent,int viewId)
  {
    // Returns null when the id is absent. parent must not be null.
    return parent.findViewById(viewId);
  }

}
