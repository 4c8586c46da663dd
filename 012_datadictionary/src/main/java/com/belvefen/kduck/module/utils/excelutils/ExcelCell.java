/*
 * Describes one exported cell as its value plus optional look attributes, which ExcelDownload
 * turns into a POI CellStyle. A null look field means that aspect is left at the default, so a
 * cell built from a value alone gets no style of its own. Cells whose look attributes are equal
 * and whose styleFunction is the same object share one CellStyle; a fresh lambda per cell gives
 * each cell its own key. colWidth and rowHeight are not part of the style: they are applied to the
 * column and row directly.
 */
package com.belvefen.kduck.module.utils.excelutils;

import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 导出单元格：值与外观。外观相同（属性相同且为同一个 styleFunction）的单元格在导出时共用一个 CellStyle。
 */
public class ExcelCell {

    /**
     * Written by ExcelDownload according to its runtime type; null leaves the cell empty.
     */
    private Object value;

    /**
     * 字体颜色（IndexedColors 的序号）
     */
    private Short fontColor;

    /**
     * 背景色（IndexedColors 的序号），实心填充
     */
    private Short fillColor;

    private BorderStyle borderStyle;

    private HorizontalAlignment horizontalAlignment;

    private VerticalAlignment verticalAlignment;

    /**
     * 数据格式，例如 "@"、"yyyy-MM-dd"
     */
    private String dataFormat;

    private boolean wrapText;

    /**
     * 列宽（字符数）
     */
    private Integer colWidth;

    /**
     * 行高（磅）
     */
    private Short rowHeight;

    /**
     * 在上面的属性之后再调整样式
     */
    private Consumer<CellStyle> styleFunction;

    /**
     * 为 true 时使用工作簿的默认（常规）样式，不使用上面的外观属性
     */
    private boolean generalStyle;

    /**
     * Value-only cell: every look field stays null and wrapText false, so no CellStyle is made for
     * it unless a style function is set later.
     */
    public ExcelCell(Object value) {
        this.value = value;
    }

    /**
     * Full-look constructor without a style function; each null argument leaves that aspect of the
     * style untouched.
     */
    public ExcelCell(Object value, Short fontColor, Short fillColor, BorderStyle borderStyle,
                     HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, String dataFormat,
                     boolean wrapText, Integer colWidth, Short rowHeight) {
        this.value = value;
        this.fontColor = fontColor;
        this.fillColor = fillColor;
        this.borderStyle = borderStyle;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.dataFormat = dataFormat;
        this.wrapText = wrapText;
        this.colWidth = colWidth;
        this.rowHeight = rowHeight;
    }

    /**
     * Same as the constructor above, plus a style function that runs after the listed attributes
     * and can therefore override them.
     */
    public ExcelCell(Object value, Short fontColor, Short fillColor, BorderStyle borderStyle,
                     HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, String dataFormat,
                     boolean wrapText, Integer colWidth, Short rowHeight, Consumer<CellStyle> styleFunction) {
        this(value, fontColor, fillColor, borderStyle, horizontalAlignment, verticalAlignment, dataFormat, wrapText,
                colWidth, rowHeight);
        this.styleFunction = styleFunction;
    }

    /**
     * Returns this so a cell can be built in one expression, as in new
     * ExcelCell(head).setStyleFunction(bold).setColWidth(14).
     */
    public ExcelCell setStyleFunction(Consumer<CellStyle> styleFunction) {
        this.styleFunction = styleFunction;
        return this;
    }

    /**
     * ExcelDownload multiplies this by 256, so 14 becomes 3584 POI width units.
     */
    public ExcelCell setColWidth(int colWidth) {
        this.colWidth = colWidth;
        return this;
    }

    /**
     * When true, ExcelDownload skips the style lookup and ignores the look fields and
     * styleFunction, but colWidth and rowHeight still apply.
     */
    public ExcelCell generalStyle(boolean generalStyle) {
        this.generalStyle = generalStyle;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public Short getFontColor() {
        return fontColor;
    }

    public Short getFillColor() {
        return fillColor;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public Integer getColWidth() {
        return colWidth;
    }

    public Short getRowHeight() {
        return rowHeight;
    }

    public Consumer<CellStyle> getStyleFunction() {
        return styleFunction;
    }

    public boolean isGeneralStyle() {
        return generalStyle;
    }
}
