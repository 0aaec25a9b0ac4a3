package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;

import app.ads.input.BooleanScalar;
import app.ads.input.LongScalar;
import app.ads.input.RemoteConfigType;
import app.ads.input.StringScalar;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holds the compiled selection tree for the getRemoteConfig operation.
 */
public abstract class RemoteConfigQuery {
    public static final List<CompiledSelection> remoteConfigFields;

    static {
        // Each selection must match a field of the RemoteConfig type by name; the three wrapped in
        // CompiledNotNullType must always be present, while resAt may come back null. The single "input"
        // argument is bound to the operation variable of the same name.
        remoteConfigFields = CollectionsKt.listOf(new CompiledField.Builder("getRemoteConfig", RemoteConfigType.remoteConfigType).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("displayTag", new CompiledNotNullType(StringScalar.stringScalar)).build(), new CompiledField.Builder("displayTagMacro", new CompiledNotNullType(StringScalar.stringScalar)).build(), new CompiledField.Builder("active", new CompiledNotNullType(BooleanScalar.booleanScalar)).build(), new CompiledField.Builder("resAt", LongScalar.longScalar).build()})).build());
    }
}
