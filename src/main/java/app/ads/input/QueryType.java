/*
 * Declares the GraphQL root object type named Query for compiled selections.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class QueryType {
    public static final ObjectType queryType = new ObjectType.Builder("Query").build();

}
