/*
 * Declares the GraphQL object type GiftBox, the element type of giftBoxes lists.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class GiftBoxType {
    public static final ObjectType giftBoxType = new ObjectType.Builder("GiftBox").build();

}
