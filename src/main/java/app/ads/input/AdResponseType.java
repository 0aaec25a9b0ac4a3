/*
 * Declares the GraphQL object type AdResponse, used by the ad request selections.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class AdResponseType {
    public static final ObjectType adResponseType = new ObjectType.Builder("AdResponse").build();

}
