/*
 * Splits a text into at most ten pages by line height and tracks which page is shown. layout walks
 * the text one character at a time and closes a page at a line break once the next line would pass
 * the bottom. nextPage and previousPage move between 0 and pageCount, and pageIndicator shows the
 * position one-based.
 */
import javax.microedition.lcdui.Font;

public final class TextPaginator implements GameTexts
{
    public String[] pages;
    /**
     * Index of the last filled page, not the number of pages: text that fits on one page gives 0.
     */
    public int pageCount;
    int currentPage = 0;
    String title = "";

    public TextPaginator()
    {
        this.pageCount = 0;
        this.pages = new String[10];

        for (int i = 0; i < 10; ++i)
        {
            this.pages[i] = "";
        }

        this.currentPage = 0;
    }

    public final String currentPageText()
    {
        return this.pages[this.currentPage];
    }

    public final void layout(String title, String text, Font font, int x, int top, int width, int bottom)
    {
        // The text must be non-empty and fit in ten pages, because the loop reads the first
        // character before any length check and writes pages by index.
        char[] chars = text.toCharArray();
        String page = "";
        int lineHeight = font.getHeight();
        this.pageCount = 0;
        this.currentPage = 0;
        int index = 0;
        int lineY = top;
        this.title = GameScreen.normalizeText(title);

        for (int i = 0; i < 10; ++i)
        {
            this.pages[i] = "";
        }

        // Break the text into pages at line ends once the next line would pass the bottom edge
        do
        {
            if (chars[index] != '\n')
            {
                page = page + chars[index];
            }
            else
            {
                lineY += lineHeight;
                page = page + "\n";

                // Example with lineHeight 10, top 20 and bottom 60: after the third line break
                // lineY is 50, and 60 > 65 is false. After the fourth break lineY is 60, and 70 >
                // 65 is true, so the page closes with four lines.
                if (lineY + lineHeight > bottom + (lineHeight >> 1))
                {
                    this.pages[this.pageCount] = page;
                    ++this.pageCount;
                    lineY = top;
                    page = "";
                }
            }

            ++index;
        }
        while (index < chars.length);

        this.pages[this.pageCount] = page;

        // If no page break happened, the text as passed in is kept as the single page.
        if (this.pageCount == 0)
        {
            this.pages[this.pageCount] = text;
        }
    }

    final void nextPage()
    {
        if (this.currentPage < this.pageCount)
        {
            ++this.currentPage;
        }
    }

    final void previousPage()
    {
        if (this.currentPage > 0)
        {
            --this.currentPage;
        }
    }

    public final String pageIndicator()
    {
        return "" + (this.currentPage + 1) + "/" + (this.pageCount + 1);
    }
}
