/*
 * Declares the GraphQL object type RemoteConfig, returned by the getRemoteConfig field.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class RemoteConfigType {
    public static final ObjectType remoteConfigType = new ObjectType.Builder("RemoteConfig").build();

}
