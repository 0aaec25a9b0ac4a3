/*
 * Declares the GraphQL object type Profile, selected under AllType's profile field.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class ProfileType {
    public static final ObjectType profileType = new ObjectType.Builder("Profile").build();

}
