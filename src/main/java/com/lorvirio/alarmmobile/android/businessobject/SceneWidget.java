/*
 * Plain data holder for a home-screen scene widget: the scene it triggers, the owning customer,
 * display text, icon and colors, scene type, state and layout. State and layout can be set either
 * from their enum or from an int that is used as a position in the enum's declaration order.
 * getImageDarkModeColor fills in a grey default the first time it finds no dark color, and that
 * default then stays stored in the field.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class SceneWidget {

    private long sceneId;
    private int customerId;

    private String unitDescription;
    private String image;
    private String imageColor;
    private String imageDarkModeColor;

    private String sceneName;
    private int sceneType;
    private SceneWidgetStateEnum state;

    private int widgetId;

    private SceneWidgetLayoutEnum layout;

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        this.unitDescription = unitDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageColor() {
        return imageColor;
    }

    public void setImageColor(String imageColor) {
        this.imageColor = imageColor;
    }

    public String getImageDarkModeColor() {
        // The fallback is written into the field rather than only returned, so toString shows the
        // grey value after this call, and a later setImageDarkModeColor(null) is replaced by grey
        // again on the next read.
        if(imageDarkModeColor == null) {
            // The dark color value may be null;
            // fall back to a default grey in those cases.
            imageDarkModeColor = "#DDDDDE";
        }
        return imageDarkModeColor;
    }

    public void setImageDarkModeColor(String imageDarkModeColor) {
        this.imageDarkModeColor = imageDarkModeColor;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public SceneWidgetStateEnum getState() {
        return state;
    }

    public void setState(int value) {
        // The int is used as an ordinal into values(), not matched against any stored code; a
        // value below 0 or at least the number of constants throws ArrayIndexOutOfBoundsException.
        state = SceneWidgetStateEnum.values()[value];
    }

    public void setState(SceneWidgetStateEnum state) {
        this.state = state;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public String toString() {
        // sceneType and layout are left out of this text.
        return "SceneWidget{" +
                "widgetId=" + widgetId +
                ", sceneId=" + sceneId +
                ", customerId=" + customerId +
                ", unitDescription='" + unitDescription + '\'' +
                ", image='" + image + '\'' +
                ", imageColor='" + imageColor + '\'' +
                ", imageDarkModeColor='" + imageDarkModeColor + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", state=" + state +
                '}';
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public SceneWidgetLayoutEnum getLayout() {
        return layout;
    }

    public void setLayout(SceneWidgetLayoutEnum layout) {
        this.layout = layout;
    }

    public void setLayout(int index) {
        // Indexes by ordinal, which for SceneWidgetLayoutEnum matches each constant's value, so 0
        // gives TWO_BY_ONE and 1 gives ONE_BY_ONE. Unlike fromInt, an index such as 2 throws
        // instead of falling back to a default.
        this.layout = SceneWidgetLayoutEnum.values()[index];
    }
}
