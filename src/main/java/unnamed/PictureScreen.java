/*
 * Shows one preview picture over a paged canvas. requestPicture submits a GET with id, name and
 * the current city, using a PictureLoader bound to this screen, and setPicture stores the image
 * that paint scales to fit. Back, through onBack or the tipkey2 key, clears the parent's busy
 * flag, resets its right text and returns to the parent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PictureScreen extends PagedMenuCanvas {


    PagedMenuCanvas parentScreen;
    Image picture; //当前显示的图片//----
    public PictureScreen(String caption, PagedMenuCanvas parentScreen) {
        super(caption);
        this.parentScreen = parentScreen;
        this.setRightText("返回");
    }

    public void onConfirm(String label, int index) {    }

    public void onBack() {
        parentScreen.busy = false;
        parentScreen.setRightText("返回");
        ScreenManager.show(GlobalConfig.display, parentScreen);

    }

    public void onKeyAction(int action) {    }

    //向服务器请求下载本预览图 //----
    public HttpRequest requestPicture(String hotId,String name) {

        String url = "/routebook/hmrbmanage.do?methode=showPic";
        Vector param_name = new Vector(2);
        param_name.addElement("id");
        param_name.addElement("name");
        Vector param_value = new Vector(2);
        param_value.addElement(hotId);
        param_value.addElement(name);
        //request the picture
        param_name.addElement("city"); //增加城市参数
        param_value.addElement(CityStore.getInstance().getCityName());
        // Type 8 is not 3, so the manager puts the request on the session stack and drops any
        // older user request.
        HttpRequest req = new HttpRequest(url, "GET", param_name, param_value,
                                          (byte) 8,
                                          new PictureLoader(this));
        // The request carries the parent canvas, not this screen.
        req.screen = parentScreen;
        RequestManager.getInstance().submit(req);
        return req;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (picture != null) {
            // Landscape or square pictures are scaled against the screen width and drawn 10 pixels
            // below the content top. Portrait ones are scaled against the height left between the
            // content top and the bar.
            if ( (picture.getWidth() >= picture.getHeight())) {
                //根据宽度,高度，进行适当缩放并绘图----
                g.drawImage(MainMenuScreen.mapScreen.scaleImage(picture, screenWidth,
                        picture.getWidth()), screenWidth / 2, super.getContentTop()+10,
                            Graphics.HCENTER | Graphics.TOP);
            } else { //height>width
                g.drawImage(MainMenuScreen.mapScreen.scaleImage(picture,
                        screenHeight - super.getContentTop()-UiStyle.barHeight,
                        picture.getHeight()), screenWidth / 2, super.getContentTop(),
                            Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    public void setPicture(Image image) {
        picture = image;
    }

    public void keyPressed(int keyCode) {

        if (keyCode== tipkey2) {
            this.onBack();
        }

    }
}
