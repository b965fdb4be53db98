/*
 * Fills a RouteBookScreen with one page of a parsed route-book list. loadBook parses the bytes and
 * derives the page count from the book title and the current page from its summary. It then fills
 * and refreshes the screen. buildPageMenu turns the parsed entries into numbered menu rows plus
 * previous and next rows.
 */
package unnamed;

import java.util.Vector;

public class RouteBookLoader
{
  private RouteBookList book;
  public int pageCount;
  public int currentPage;
  private RouteBookScreen listScreen;
  
  public RouteBookLoader()
  {
    book = new RouteBookList();
  }
  
  public void loadBook(byte[] data, RouteBookScreen screen)
    throws Exception
  {
    try
    {
      listScreen = screen;
      book = new RbListParser().parse(data);
      System.out.println("get lushu all over");
      // The title carries the total entry count at 10 per page, rounded up: 23 gives 2, then 3.
      pageCount = (Integer.parseInt(book.getTitle()) / 10);
      if (Integer.parseInt(book.getTitle()) % 10 != 0) {
        pageCount += 1;
      }
      // The summary carries the current page number; a non-numeric title or summary throws
      // NumberFormatException, which is rethrown below.
      currentPage = Integer.parseInt(book.getSummary());
      listScreen.setBookData(book);
      listScreen.setPages(buildPageMenu());
      listScreen.setTitle("电子路书--最新路书 " + currentPage + "/" + pageCount);
      listScreen.layoutLines();
      listScreen.index = 0;
      listScreen.setTexts("菜单", "返回");
      listScreen.setMenuItems(screen.menuItems2);
      listScreen.busy = false;
      ScreenManager.refresh(listScreen);
    }
    catch (Exception localException)
    {
      // Rethrown as a plain Exception carrying only the message.
      throw new Exception(localException.getMessage());
    }
  }
  
  public String[][] buildPageMenu()
  {
    Vector localVector = book.getEntries();
    int i = localVector.size();
    // Navigation rows: none for a single page, one on the first or last page, two in between, e.g.
    // 10 entries on page 2 of 3 give 12 rows.
    if (pageCount > 1) {
      if ((currentPage == 1) || (currentPage == pageCount)) {
        i++;
      } else {
        i += 2;
      }
    }
    String[][] arrayOfString = new String[i][2];
    int j = 0;
    
    for (j = 0; j < localVector.size(); j++)
    {
      // Labels number the entries from 1, and each row's second column is set to null.
      arrayOfString[j][0] = ("" + (j + 1) + "." + ((RouteBookEntry)localVector.elementAt(j)).getTitle());
      arrayOfString[j][1] = null;
    }
    if (pageCount > 1) {
      if (currentPage == 1)
      {
        arrayOfString[(i - 1)][0] = "下一页";
        arrayOfString[(i - 1)][1] = null;
      }
      else if (currentPage == pageCount)
      {
        arrayOfString[(i - 1)][0] = "上一页";
        arrayOfString[(i - 1)][1] = null;
      }
      else
      {
        arrayOfString[(i - 2)][0] = "上一页";
        arrayOfString[(i - 2)][1] = null;
        arrayOfString[(i - 1)][0] = "下一页";
        arrayOfString[(i - 1)][1] = null;
      }
    }
    return arrayOfString;
  }
}
