package com.lanrario.g.pdrp2.actor.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * 滚动图片
 * <p>可调用主方法ScrollPicGroup()默认为水平滚动
 * <p>取得元素，可取Group容器
 */
public final class ScrollPicGroup extends Group {

    /**
     * Horizonal 水平
     * Vertical  垂直
     */
    public enum ScrollPicType{
        Horizonal, Vertical
    }

    // 实例
    private Group content = new Group();
    private ScrollPane scrollPane;
    // 属性类型
    private ScrollPicType type;
    // 页码
    private int page;

    public ScrollPicGroup()
    {
        this(ScrollPicType.Horizonal);
    }

    /**
     * Fixes the scroll axis for the whole life of the group. The group starts at 100x100.
     */
    public ScrollPicGroup(ScrollPicType type)
    {
        this.type = type;

        scrollPane = new ScrollPane(content);
        this.addActor(scrollPane);
        // Set once the pane exists, so sizeChanged sizes the pane too.
        this.setSize(100, 100);

        if(this.type == ScrollPicType.Horizonal)
        {
            // Only the x axis can scroll. The next branch allows only the y axis.
            scrollPane.setScrollingDisabled(false, true);
        }
        else
        {
            scrollPane.setScrollingDisabled(true, false);
        }

        // Drops the listeners the ScrollPane added to itself, such as flick and wheel scrolling.
        // Pages then move through scrollToPage.
        scrollPane.clearListeners();
    }

    /**
     * 获取内容
     * @return 内容
     */
    public Group getContent()
    {
        return content;
    }

    /**
     * 设置页码
     * @param page 页码
     */
    public void setPage(int page)
    {
        this.page = page;
    }

    /**
     * 获取页码
     */
    public int getPage()
    {
        return page;
    }

    /**
     * 滚动到当前页码
     */
    public void scrollToPage()
    {
        // Page count truncates. Content 350 wide in a 100-wide group gives 3 pages, so the last 50
        // pixels are never a page of their own.
        int totalPages = 0;
        if(this.type == ScrollPicType.Horizonal)
        {
            totalPages = (int) (content.getWidth() / this.getWidth());
        }
        else
        {
            totalPages = (int) (content.getHeight() / this.getHeight());
        }

        // Clamps to the range 0..totalPages-1 (page 0 when there is no whole page) and writes the
        // result back, so getPage returns the page actually shown.
        if(page > totalPages - 1)
        {
            page = totalPages - 1;
        }
        if(page < 0)
        {
            page = 0;
        }

        if(this.type == ScrollPicType.Horizonal)
        {
            // Shows a rectangle the size of the group, starting at page times the group's width.
            scrollPane.scrollTo(page * this.getWidth(), 0, this.getWidth(), this.getHeight());
        }
        else
        {
            scrollPane.scrollTo(0, page * this.getHeight(), this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected void sizeChanged()
    {
        if(scrollPane != null)
        {
            scrollPane.setSize(this.getWidth(), this.getHeight());
            scrollPane.layout();
        }
    }
}
