/*
 * Maps the GraphQL Int scalar to kotlin.Int for point, action and format.
 */
package app.ads.input;

import com.apollographql.apollo3.api.CustomScalarType;

public abstract class IntScalar {
    public static final CustomScalarType intScalar = new CustomScalarType("Int", "kotlin.Int");

}
