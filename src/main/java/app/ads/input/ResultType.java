/*
 * Declares the GraphQL object type Result, returned by the invoke mutation field.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class ResultType {
    public static final ObjectType resultType = new ObjectType.Builder("Result").build();

}
