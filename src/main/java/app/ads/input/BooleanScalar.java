/*
 * Maps the GraphQL Boolean scalar to the kotlin.Boolean class name.
 */
package app.ads.input;

import com.apollographql.apollo3.api.CustomScalarType;

public abstract class BooleanScalar {
    public static final CustomScalarType booleanScalar = new CustomScalarType("Boolean", "kotlin.Boolean");

}
