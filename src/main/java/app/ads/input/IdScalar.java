/*
 * Maps the GraphQL ID scalar to kotlin.String, used for ad ids.
 */
package app.ads.input;

import com.apollographql.apollo3.api.CustomScalarType;

public abstract class IdScalar {
    public static final CustomScalarType idScalar = new CustomScalarType("ID", "kotlin.String");

}
