/*
 * Maps the GraphQL Long scalar to kotlin.Any, so no narrower class is named.
 */
package app.ads.input;

import com.apollographql.apollo3.api.CustomScalarType;

public abstract class LongScalar {
    public static final CustomScalarType longScalar = new CustomScalarType("Long", "kotlin.Any");

}
