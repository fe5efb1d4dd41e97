package com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model;

/**
 * Basic section model. Use boolean to know if the section is expanded
 * 基本的部分模型。使用boolean来知道该部分是否扩展
 */
public class Section {
    public boolean isExpanded;


      /**
       * Every new section starts expanded; collapsing it requires clearing isExpanded.
       */
      public Section(){
        this.isExpanded =true;
      }
}
