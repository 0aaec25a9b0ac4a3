/*
 * Builds a scalar CompiledField with no arguments or selections, shortening the builder chain
 * elsewhere.
 */
package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CustomScalarType;

public abstract class FieldFactory {
    public static CompiledField createField(String name, CustomScalarType type) {
        return new CompiledField.Builder(name, type).build();
    }
}
