/*
 * Maps the GraphQL String scalar to kotlin.String for most text fields.
 */
package app.ads.input;

import com.apollographql.apollo3.api.CustomScalarType;

public abstract class StringScalar {
    public static final CustomScalarType stringScalar = new CustomScalarType("String", "kotlin.String");

}
