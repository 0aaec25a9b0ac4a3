package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;

import app.ads.input.ResultType;
import app.ads.input.StringScalar;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * This holds the compiled selection tree for the invoke operation.
 */
public abstract class InvokeMutationSelections {
    /**
     * This is the selection tree for invoke, built once when the class loads. It has one argument
     * bound to the "input" variable and a single non-null message string.
     */
    public static final List<CompiledSelection> invokeFields;

    static {
        // Only message is selected, and it is non-null. The result object itself carries no
        // CompiledNotNullType, so the whole invoke result may be null.
        invokeFields = CollectionsKt.listOf(new CompiledField.Builder("invoke", ResultType.resultType).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(CollectionsKt.listOf(new CompiledField.Builder("message", new CompiledNotNullType(StringScalar.stringScalar)).build())).build());
    }
}
