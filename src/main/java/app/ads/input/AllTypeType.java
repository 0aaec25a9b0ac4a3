/*
 * Declares the GraphQL object type AllType, returned by the app initialization mutations.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class AllTypeType {
    public static final ObjectType allTypeType = new ObjectType.Builder("AllType").build();

}
