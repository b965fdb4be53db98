/*
 * Caches one list item's wrapped lines, the title rows and the detail rows, each null until
 * PagedMenuCanvas first fills it.
 */
package unnamed;

public class PageTexts {

    private String[] textLines;

    private String[] subLines;

    public String[] getTextLines() {

        return textLines;

    }

    public void setTextLines(String[] textLines) {

        this.textLines = textLines;

    }

    public String[] getSubLines() {

        return subLines;

    }

    public void setSubLines(String[] subLines) {

        this.subLines = subLines;

    }

}
