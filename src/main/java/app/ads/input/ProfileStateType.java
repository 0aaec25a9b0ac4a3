/*
 * Declares the GraphQL object type ProfileState, nested under a profile's state field.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class ProfileStateType {
    public static final ObjectType profileStateType = new ObjectType.Builder("ProfileState").build();

}
