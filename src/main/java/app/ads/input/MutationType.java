/*
 * Declares the GraphQL object type Mutation, the root type under mutation data fields.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class MutationType {
    public static final ObjectType mutationType = new ObjectType.Builder("Mutation").build();

}
