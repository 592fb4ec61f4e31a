package com.install4j.runtime.beans.formcomponents;

/**
 * A multi-line text input.
 */
public abstract class AbstractTextAreaComponent extends TextComponent {

    private int columns;
    private boolean useLabelFont;
    private int rows = 5;
    private boolean fillVertical;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isUseLabelFont() {
        return useLabelFont;
    }

    public void setUseLabelFont(boolean useLabelFont) {
        this.useLabelFont = useLabelFont;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
