/*
 * Parses route book XML and shows its summary on a RouteBookDetailScreen. The parsed info goes to
 * the screen first. A text built from the non-empty fields then becomes the screen's only page,
 * the busy flag is cleared and the screen is shown.
 */
package unnamed;

public class RouteInfoLoader {
    private RouteBookInfo route = new RouteBookInfo();
    private RouteBookDetailScreen callback;

    public void load(byte[] xmlData, RouteBookDetailScreen callback) throws Exception {
        try {
            this.callback = callback;
            RouteBookParser xmlParser = new RouteBookParser();
            route = xmlParser.parse(xmlData);
            // The screen gets the route before the summary is built, so it keeps the route even if
            // building the summary throws.
            this.callback.setRouteInfo(route);
            String intro = "";
            // Fields appear in a fixed order, each followed by a newline except the remark, which
            // comes last. Example: with only name A and length 12500 set, the text is 名称: A, a
            // newline, 里程: 12.5公里 and a newline.
            if (route.getName() != null && !"".equals(route.getName())) {
                intro += "名称: " + route.getName() + "\n";
            }
            if (route.getStart() != null && !"".equals(route.getStart())) {
                intro += "起点: " + route.getStart() + "\n";
            }
            if (route.getEnd() != null && !"".equals(route.getEnd())) {
                intro += "终点: " + route.getEnd() + "\n";
            }
            if (route.getAuthor() != null && !"".equals(route.getAuthor())) {
                intro += "作者: " + route.getAuthor() + "\n";
            }
            if (route.getLength() != null && !"".equals(route.getLength())) {
                // Length holds metres as an integer, e.g. "12500" shows as 12.5公里. A non-numeric
                // value throws, and the error is rewrapped below.
                intro += "里程: " + Integer.parseInt(route.getLength()) / 1000.0 + "公里" + "\n";
            }
            if (route.getRemark() != null && !"".equals(route.getRemark())) {
                intro += "描述: " + route.getRemark() + "";
            }

            if ("".equals(intro.toString())) {
                intro = "该条路书没有描述信息";
            }

            this.callback.setSingleText(true);

            this.callback.setPages(new String[][]{{intro, null}});

            // busy is cleared before the refresh and the show.
            this.callback.busy = false;

            ScreenManager.refresh(this.callback);

            ScreenManager.show(GlobalConfig.display, callback);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }
}
