package unnamed;

public class RouteInfoLoader {
    private RouteBookInfo route = new RouteBookInfo();
    private RouteBookDetailScreen callback;

    /**
     * Parses the route book, hands it to callback, then shows a summary built only from the
     * non-empty fields.
     */
    public void load(byte[] xmlData, RouteBookDetailScreen callback) throws Exception {
        try {
            this.callback = callback;
            RouteBookParser xmlParser = new RouteBookParser();
            route = xmlParser.parse(xmlData);
            this.callback.setRouteInfo(route);
            String intro = "";
            // The labels follow the parsed positions, not the RouteBookInfo names: city is shown as
            // the name, distance as the start, category as the end and address as the author.
            if (route.getCity() != null && !"".equals(route.getCity())) {
                intro += "名称: " + route.getCity() + "\n";
            }
            if (route.getDistance() != null && !"".equals(route.getDistance())) {
                intro += "起点: " + route.getDistance() + "\n";
            }
            if (route.getCategory() != null && !"".equals(route.getCategory())) {
                intro += "终点: " + route.getCategory() + "\n";
            }
            if (route.getAddress() != null && !"".equals(route.getAddress())) {
                intro += "作者: " + route.getAddress() + "\n";
            }
            if (route.getProvince() != null && !"".equals(route.getProvince())) {
                // Province holds metres as an integer, e.g. "12500" shows as 12.5公里. A non-numeric
                // value throws, and the error is rewrapped below.
                intro += "里程: " + Integer.parseInt(route.getProvince()) / 1000.0 + "公里" + "\n";
            }
            if (route.getRemark() != null && !"".equals(route.getRemark())) {
                intro += "描述: " + route.getRemark() + "";
            }

            // If every field is empty, a fixed no-description message is shown instead.
            if ("".equals(intro.toString())) {
                intro = "该条路书没有描述信息";
            }

            this.callback.setSingleText(true);

            this.callback.setPages(new String[][]{{intro, null}});

            this.callback.busy = false;

            ScreenManager.refresh(this.callback);

            ScreenManager.show(GlobalConfig.display, callback);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }
}
