/*
 * Builds, once at class load, the compiled selection for the requestAds query field, which returns
 * a list of AdResponse objects. It selects five fields for each entry, and only id is non-null;
 * the input argument is bound to the operation variable of the same name.
 */
package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledListType;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;

import app.ads.input.AdResponseType;
import app.ads.input.IdScalar;
import app.ads.input.IntScalar;
import app.ads.input.StringScalar;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RequestAdsQuery {
    /**
     * Holds a single root field; the static block assigns it once.
     */
    public static final List<CompiledSelection> requestAdsFields;

    static {
        // The list type and its entries carry no CompiledNotNullType, so the list or any entry may
        // be null; each entry is read with the five selections below.
        requestAdsFields = CollectionsKt.listOf(new CompiledField.Builder("requestAds",
                        new CompiledListType(AdResponseType.adResponseType))
                .arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input",
                                new CompiledVariable("input"))
                        .build()))
                .selections(CollectionsKt.listOf(
                        new CompiledField.Builder("id",
                                new CompiledNotNullType(IdScalar.idScalar)).build(),
                        new CompiledField.Builder("format", IntScalar.intScalar).build(),
                        new CompiledField.Builder("creative", StringScalar.stringScalar).build(),
                        FieldFactory.createField("callToAction", StringScalar.stringScalar),
                        FieldFactory.createField("destinationURL", StringScalar.stringScalar)
                ))
                .build());
    }
}
