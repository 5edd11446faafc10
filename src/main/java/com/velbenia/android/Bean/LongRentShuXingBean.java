/*
 * Only the nested PartsBean carries data; LongRentShuXingBean and DetailsBean have no fields of
 * their own and serve as the path to it.
 */
package com.velbenia.android.Bean;

/**
 * The attributes of a long-rent order; its parts (accessories) are listed on the order screen.
 */
public class LongRentShuXingBean {

    public static class DetailsBean {

        public static class PartsBean {
            private String partsId;
            private String name;
            private String image;
            /**
             * price is a string, like the other amounts in these beans, so the caller parses it
             * before any sum.
             */
            private String price;

            public String getPartsId() { return partsId; }
            public void setPartsId(String partsId) { this.partsId = partsId; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getImage() { return image; }
            public void setImage(String image) { this.image = image; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
        }
    }
}
