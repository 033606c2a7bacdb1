/*
 * The only state is a name that stays null until the adapter's getView calls setName, which it
 * does on every bind, new or recycled.
 */
package dorrario.gif.whatsapp.holders;

/**
 * The tag of each grid cell: the name of the sticker drawable it shows, for example "love_3".
 */
public class StickerViewHolder {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
