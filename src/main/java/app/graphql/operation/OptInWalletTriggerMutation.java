/*
 * Describes the OptInWalletTrigger mutation to the Apollo runtime: a fixed operation id, document
 * text and name, the variables to send and the adapter that reads the reply into OptInWalletData.
 * Each instance holds only the optional input; serializeVariables writes it into the variables
 * object, and the same name, input, is the variable bound to the root field's argument. The static
 * block builds the compiled selection tree once, inner lists before the fields that nest them, and
 * rootField places that shared tree under a data field of the Mutation type. The tree mirrors
 * OPERATION_DOCUMENT field for field.
 */
package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledListType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.Adapter;
import com.apollographql.apollo3.api.CustomScalarAdapters;
import com.apollographql.apollo3.api.Mutation;
import com.apollographql.apollo3.api.NullableAdapter;
import com.apollographql.apollo3.api.ObjectAdapter;
import com.apollographql.apollo3.api.Optional;
import com.apollographql.apollo3.api.PresentAdapter;
import com.apollographql.apollo3.api.json.JsonWriter;

import app.ads.adapter.OptInWalletTriggerAdapter;
import app.ads.input.MutationType;
import app.ads.input.OptInWalletTriggerInput;
import app.graphql.OptInWalletData;
import graphql.adapters.CodeInputAdapter;

import app.ads.input.AccountType;
import app.ads.input.AllTypeType;
import app.ads.input.BooleanScalar;
import app.ads.input.GiftBoxType;
import app.ads.input.IntScalar;
import app.ads.input.LongScalar;
import app.ads.input.ProfileStateType;
import app.ads.input.ProfileType;
import app.ads.input.StringScalar;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The OptInWalletTrigger mutation. Its selection returns the same AllType selection as
 * InitializeAppMutationSelections, field for field. If either changes, the other has to be changed
 * to match, or the two responses will differ in shape.
 */
public class OptInWalletTriggerMutation implements Mutation<OptInWalletData> {
    /**
     * Assigned in the static block; class initialization finishes before any instance exists, so
     * rootField always finds it set.
     */
    public static final List<CompiledSelection> optInWalletTriggerFields;

    /**
     * Fixed identifier returned by id(); it is a stored constant, not computed from the document
     * at runtime.
     */
    public static final String OPERATION_ID = "b5ef988f07bcd7ed583d874a32482bcdc260ea5011ecdb527ea116f70f6a7c41";

    /**
     * Returned by document(); its fields and nesting match the compiled selections built in the
     * static block, so a change to one needs the same change to the other.
     */
    public static final String OPERATION_DOCUMENT = "mutation OptInWalletTrigger($input: OptInWalletTriggerInput) { optInWalletTrigger(input: $input) { profile { appToken appTokenExpire state { auth invalidated giftBoxes { id openedAt createdAt point appId auid accountId canOpenTimestamp } } connected createdAt } account { id userName email profileImage wallet createdAt point giftBoxes { id openedAt createdAt point appId auid accountId canOpenTimestamp } } } }";

    /**
     * Returned by name(); it matches the operation name written in OPERATION_DOCUMENT.
     */
    public static final String OPERATION_NAME = "OptInWalletTrigger";

    /**
     * Final and read only by serializeVariables, so the variables sent never change for a given
     * instance.
     */
    private final Optional<OptInWalletTriggerInput> input;

    /**
     * The argument is stored without a check; a plain null fails the instanceof test in
     * serializeVariables and is treated like an absent input.
     */
    public OptInWalletTriggerMutation(Optional<OptInWalletTriggerInput> input) {
        this.input = input;
    }

    @Override
    public String id() {
        return OPERATION_ID;
    }

    @Override
    public String document() {
        return OPERATION_DOCUMENT;
    }

    @Override
    public String name() {
        return OPERATION_NAME;
    }

    /**
     * Like InitializeAppMutation: an absent input writes no "input" key, a present null writes null.
     */
    @Override
    public void serializeVariables(JsonWriter writer, CustomScalarAdapters customScalarAdapters) throws IOException {
        // The key name is written only inside this branch, so an absent input never leaves a key
        // without a value in the variables object.
        if (input instanceof Optional.Present) {
            writer.name("input");
            // PresentAdapter unwraps the Present value, NullableAdapter writes null for a null
            // input, and the object adapter writes the fields through CodeInputAdapter; the cast
            // holds because of the instanceof check above.
            new PresentAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(CodeInputAdapter.INSTANCE, false)))
                    .toJson(writer, customScalarAdapters, (Optional.Present<OptInWalletTriggerInput>) input);
        }
    }

    @Override
    public Adapter<OptInWalletData> adapter() {
        // Builds a new adapter on each call; OptInWalletTriggerAdapter reads the response object
        // into OptInWalletData.
        return new ObjectAdapter<>(OptInWalletTriggerAdapter.INSTANCE, false);
    }

    @Override
    public CompiledField rootField() {
        // A new data field of Mutation type is built on each call, but the selections list under
        // it is the one shared static list.
        return new CompiledField.Builder("data", MutationType.mutationType).selections(optInWalletTriggerFields).build();
    }

    static {
        // Filled by index, so positions zero to seven set the order of the gift box selection.
        CompiledField[] giftBoxFieldArray = new CompiledField[8];

        giftBoxFieldArray[0] = new CompiledField.Builder("id", StringScalar.stringScalar).build();
        giftBoxFieldArray[1] = new CompiledField.Builder("openedAt", LongScalar.longScalar).build();
        giftBoxFieldArray[2] = FieldFactory.createField("createdAt", LongScalar.longScalar);
        giftBoxFieldArray[3] = new CompiledField.Builder("point", IntScalar.intScalar).build();
        giftBoxFieldArray[4] = FieldFactory.createField("appId", StringScalar.stringScalar);
        giftBoxFieldArray[5] = FieldFactory.createField("auid", StringScalar.stringScalar);
        giftBoxFieldArray[6] = FieldFactory.createField("accountId", StringScalar.stringScalar);
        giftBoxFieldArray[7] = FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar);

        // Kotlin's listOf over an array returns a list backed by that array, so the array must not
        // be written after this point.
        List giftBoxFields = CollectionsKt.listOf(giftBoxFieldArray);

        // Three profile state fields; giftBoxes is a list of GiftBox, and each of its entries is
        // read with giftBoxFields.
        List profileStateFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("auth", StringScalar.stringScalar),
                new CompiledField.Builder("invalidated", BooleanScalar.booleanScalar).build(),
                new CompiledField.Builder("giftBoxes", new CompiledListType(GiftBoxType.giftBoxType)).selections(giftBoxFields).build()
        });

        // Five profile fields; state nests profileStateFields, so this runs after that list is
        // built.
        List profileFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("appToken", StringScalar.stringScalar),
                FieldFactory.createField("appTokenExpire", LongScalar.longScalar),
                new CompiledField.Builder("state", ProfileStateType.profileStateType).selections(profileStateFields).build(),
                FieldFactory.createField("connected", StringScalar.stringScalar),
                FieldFactory.createField("createdAt", LongScalar.longScalar)
        });

        // A separate copy of the same eight gift box fields, used for the account's giftBoxes
        // rather than reusing giftBoxFields.
        List accountGiftBoxFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("id", StringScalar.stringScalar),
                FieldFactory.createField("openedAt", LongScalar.longScalar),
                FieldFactory.createField("createdAt", LongScalar.longScalar),
                FieldFactory.createField("point", IntScalar.intScalar),
                FieldFactory.createField("appId", StringScalar.stringScalar),
                FieldFactory.createField("auid", StringScalar.stringScalar),
                FieldFactory.createField("accountId", StringScalar.stringScalar),
                FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar)
        });

        // AllType selects profile and account; account's eight fields are built inline, ending
        // with its own giftBoxes list.
        List allTypeFields = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("profile", ProfileType.profileType).selections(profileFields).build(),
                new CompiledField.Builder("account", AccountType.accountType).selections(CollectionsKt.listOf(new CompiledField[]{
                        FieldFactory.createField("id", StringScalar.stringScalar),
                        FieldFactory.createField("userName", StringScalar.stringScalar),
                        FieldFactory.createField("email", StringScalar.stringScalar),
                        FieldFactory.createField("profileImage", StringScalar.stringScalar),
                        FieldFactory.createField("wallet", StringScalar.stringScalar),
                        FieldFactory.createField("createdAt", LongScalar.longScalar),
                        FieldFactory.createField("point", IntScalar.intScalar),
                        new CompiledField.Builder("giftBoxes", new CompiledListType(GiftBoxType.giftBoxType)).selections(accountGiftBoxFields).build()
                })).build()
        });

        // The root optInWalletTrigger field returns AllType; its input argument is bound to the
        // same variable name that serializeVariables writes.
        optInWalletTriggerFields = CollectionsKt.listOf(new CompiledField.Builder("optInWalletTrigger", AllTypeType.allTypeType)
                .arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build()))
                .selections(allTypeFields)
                .build());
    }
}
