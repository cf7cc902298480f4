/*
 * Wraps a text into lines and paints a page of them, adding arrow sprites, a track and a thumb
 * when there are more lines than fit on one page. The constructor or setItems supplies the lines.
 * Each paint recomputes pageSize, clamps the first visible line and sets dirty only when the bar
 * is drawn. handlePointer acts only while dirty is set, and sends touches in the upper or lower
 * half of the view to scrollUp or scrollDown. barWidth, barMargin and arrowImages are static and
 * shared by every instance; arrowImages must be assigned elsewhere before a bar is painted.
 */
package app.ui;

import game3.GameCanvas;
import game3.GameConfig;
import text.Sprite;
import text.TextPager;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    private int originX;      // 位置X
    private int originY;      // 位置Y
    private int trackHeight;  // 区域宽度
    private int viewHeight;   // 区域高度
    /**
     * Recomputed by every paint; scrollDown uses the value from the last paint, which is 0 before
     * the first one.
     */
    private byte pageSize;       // 单页可显示项数 
    /**
     * Stored as a byte and read through & 0xFF, so it covers 0 to 255.
     */
    private byte firstIndex;     // 第一个可见项索引
    private String[] items;
    private int color;
    private byte mode;

    public static Sprite arrowImages;  // 箭头效果图片
    public static byte barWidth;       // 滚动条宽度
    public static byte barMargin;      // 滚动条边距

    /**
     * Set only by paint when the bar is drawn, and cleared by the constructor, setItems and reset.
     * While it is false, handlePointer ignores touches.
     */
    private boolean dirty; // 是否显示滚动条

    static {
        Static.regClass(27);
        cinitclone();
    }

    public ScrollBar(String _text, int x, int y, int width, int height, int _color, byte _mode) {
        this.originX = x;
        this.originY = y;
        this.trackHeight = width;
        this.viewHeight = height;
        this.mode = _mode;
        this.color = _color;
        
        // 控制文字的宽度
        if (this.mode == 1) {
            // Mode 1 reserves four font widths instead of two and later draws its lines centred.
            // With width 200 and fontWidth 12, lines wrap at 152 pixels rather than 176.
            this.items = TextPager.wrapText(_text, width - (GameConfig.fontWidth << 2));
        } else {
            this.items = TextPager.wrapText(_text, width - (GameConfig.fontWidth << 1));
        }

        this.dirty = false;
    }

    public final void setItems(String[] i) {
        this.items = i;
        this.dirty = false;
    }

    /**
     * Back to the first line, as a new bar starts.
     */
    public final void reset() {
        this.firstIndex = 0;
        this.dirty = false;
    }

    public final void paint(Graphics g) {
        // One line is held back from the page: viewHeight 120 with fontSize 16 gives 120/16 - 1 =
        // 6 lines.
        byte lineHeight = GameConfig.fontSize;   // 行高

        // 每页显示 = viewHeight 像素高 / 行高 - 1
        this.pageSize = (byte) ((this.viewHeight / lineHeight) - 1); 

        // 当前显示页的起始索引 (以行为单位)
        int start = this.firstIndex & 0xFF;

        // items不为空时，处理滚动条部分
        if (this.items != null) {
            // 边缘处理
            if (start + this.pageSize > this.items.length) {
                // Pulls start back so the last page is full: with 10 items, pageSize 6 and
                // firstIndex 7, start becomes 4.
                start = this.items.length - this.pageSize;
            }
            if (start < 0) {
                start = 0;
            }

            // 绘制可显文字 (start ~ start + pageSize - 1)
            for (int i = 0; i < this.pageSize && (start + i) < this.items.length; i++) {
                if (this.mode == 1) {
                    Painter.drawText(this.items[start + i], this.originX + (this.trackHeight >> 1), this.originY + i * lineHeight, this.color, 0x11);
                } else {
                    Painter.drawText(this.items[start + i], this.originX, this.originY + i * lineHeight, this.color, 0x14);
                }
            }

            // 仅当内容超过显示区域时，显示滚动条
            if (this.items.length > this.pageSize) {
                this.dirty = true;
                // 竖向滚动条
                // 箭头区域
                int bx = this.trackHeight + originX - 2;   // 箭头x
                int by = this.originY; // 箭头y
                
                int lw = barWidth - 4;   // 滚动条宽度
                int lh = viewHeight - lineHeight;          // 滚动条高度 
                
                // 滚动条滑块尺寸
                int remainItems = items.length - start - pageSize;            // 未显示条数
                // The divisor adds up to items.length, so the thumb is lh * pageSize /
                // items.length. With lh 104, pageSize 6 and 10 items, that is 62.
                int markH = lh * pageSize / (start + remainItems + pageSize); // 滑块高度
                int markM = lh - (barMargin >> 1) - markH;                    // 滑块可滚动范围
                // The divisor equals items.length - pageSize, which is positive inside this
                // branch. With markM 104 - 5 - 62 = 37 and start 4, markY is 37 and the thumb sits
                // at the bottom.
                int markY = markM * start / (start + remainItems);            // 当前滑块y坐标

                // 上箭头
                arrowImages.drawFrame(g, 0, 0, bx, by + (barMargin >> 1));
                
                // 下箭头
                arrowImages.drawFrame(g, 0, 1, bx, by + lh);

                // 滚动条背景
                Painter.drawFramedBox(bx - (lw >> 1), by + (barMargin >> 1), barWidth - 2, lh - (barMargin >> 1), new int[]{0x023458, 0x10476B, 0x197BB7}, true);

                // 滑块
                Painter.drawFramedBox(bx - (lw >> 1), by + markY + (barMargin >> 1), barWidth - 4, markH, new int[]{0x10476B, 0x197BB7, 0x3694CD}, true);
            }
        }
    }

    public final void scrollUp() {
        if (this.firstIndex != 0) {
            this.firstIndex--;
        }
    }

    public final void scrollDown() {
        // The second test keeps the byte from wrapping past 255. The first compares with pageSize
        // from the last paint, and items must be non-null.
        if ((this.firstIndex & 0xFF) < this.items.length - this.pageSize && (this.firstIndex & 0xFF) < 0xFF) {
            this.firstIndex++;
        }
    }

    public final void handlePointer() {
        if (this.dirty) {
            // 箭头区域
            int bx = this.trackHeight + originX - barWidth;   // 箭头x
            int by = this.originY; // 箭头y
            int bw = barWidth * 3;
            
            // 上箭头
            if (GameCanvas.getInstance().consumeTouchIn(bx - barWidth, by - barMargin, bw, (viewHeight >> 1) + barMargin)) {
                scrollUp();
                return;
            }
            
            // 下箭头
            if (GameCanvas.getInstance().consumeTouchIn(bx - barWidth, by + (viewHeight >> 1) - barMargin, bw, (viewHeight >> 1) + barMargin)) {
                scrollDown();
                return;
            }
        }
    }

    /**
     * Sets the defaults used by the static initialiser. After clears, barWidth and barMargin stay
     * zero until this is called again.
     */
    public static void cinitclone() {
        barWidth = 15;
        barMargin = 10;
    }    

    public static void clears() {
        arrowImages = null;
        barWidth = 0;
        barMargin = 0;
    }
}
