/*
 * Builds, once at class load, the compiled selection for the requestAd query field, which returns
 * a single AdResponse object. The field takes one argument, input, bound to the operation variable
 * of the same name. It selects fourteen ad fields, and of these only id is marked non-null.
 */
package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;

import app.ads.input.AdResponseType;
import app.ads.input.IdScalar;
import app.ads.input.IntScalar;
import app.ads.input.StringScalar;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RequestAdQuerySelections {
    /**
     * Holds a single root field; the static block assigns it once.
     */
    public static final List<CompiledSelection> requestAdFields;

    static {
        // Fourteen fields in a fixed order; id is wrapped in CompiledNotNullType and must always
        // be present, while each of the other thirteen may come back null.
        List adFields = CollectionsKt.listOf(new CompiledField[]{
                new CompiledField.Builder("id", new CompiledNotNullType(IdScalar.idScalar)).build(),
                new CompiledField.Builder("creative", StringScalar.stringScalar).build(),
                new CompiledField.Builder("action", IntScalar.intScalar).build(),
                FieldFactory.createField("format", IntScalar.intScalar),
                FieldFactory.createField("icon", StringScalar.stringScalar),
                FieldFactory.createField("cover", StringScalar.stringScalar),
                FieldFactory.createField("advertiser", StringScalar.stringScalar),
                FieldFactory.createField("advertiserURL", StringScalar.stringScalar),
                FieldFactory.createField("body", StringScalar.stringScalar),
                FieldFactory.createField("headline", StringScalar.stringScalar),
                FieldFactory.createField("callToAction", StringScalar.stringScalar),
                FieldFactory.createField("destinationURL", StringScalar.stringScalar),
                FieldFactory.createField("accountTag", StringScalar.stringScalar),
                FieldFactory.createField("creativeTag", StringScalar.stringScalar)
        });

        // requestAd returns one AdResponse rather than a list, unlike requestAds; its input
        // argument takes its value from the variable named input.
        requestAdFields = CollectionsKt.listOf(new CompiledField.Builder("requestAd", AdResponseType.adResponseType)
                .arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input"))
                        .build()))
                .selections(adFields)
                .build());
    }
}
