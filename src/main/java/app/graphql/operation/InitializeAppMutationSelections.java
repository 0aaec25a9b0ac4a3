/*
 * Builds, once at class load, the compiled selection tree for the initializeApp mutation field.
 * The static block builds inner selections first, because each outer field builder takes the
 * finished inner list: gift box fields go into profile state, profile state into profile, profile
 * and account into AllType, and AllType under the root field. The root field takes a single
 * argument, input, bound to the operation variable of the same name. No field in the tree is
 * wrapped in CompiledNotNullType.
 */
package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledListType;
import com.apollographql.apollo3.api.CompiledVariable;

import app.ads.input.AccountType;
import app.ads.input.AllTypeType;
import app.ads.input.BooleanScalar;
import app.ads.input.GiftBoxType;
import app.ads.input.IntScalar;
import app.ads.input.LongScalar;
import app.ads.input.ProfileStateType;
import app.ads.input.ProfileType;
import app.ads.input.StringScalar;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class InitializeAppMutationSelections {
    /**
     * Holds a single root field; it is assigned once by the static block and never reassigned.
     */
    public static final List<CompiledSelection> initializeAppFields;

    static {
        // Eight gift box fields in a fixed order; plain Builder calls and FieldFactory.createField
        // give equal fields, since createField only wraps the same builder with nothing added.
        List giftBoxFields = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("id", StringScalar.stringScalar).build(), new CompiledField.Builder("openedAt", LongScalar.longScalar).build(), FieldFactory.createField("createdAt", LongScalar.longScalar), new CompiledField.Builder("point", IntScalar.intScalar).build(), FieldFactory.createField("appId", StringScalar.stringScalar), FieldFactory.createField("auid", StringScalar.stringScalar), FieldFactory.createField("accountId", StringScalar.stringScalar), FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar)});
        // Both fields and giftBoxes may come back null here, since none of them is wrapped in
        // CompiledNotNullType. giftBoxes is a list, so each entry is read with giftBoxFields.
        List profileStateFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("auth", StringScalar.stringScalar), new CompiledField.Builder("invalidated", BooleanScalar.booleanScalar).build(), new CompiledField.Builder("giftBoxes", new CompiledListType(GiftBoxType.giftBoxType)).selections(giftBoxFields).build()});
        // Five profile fields; state nests profileStateFields, so this line has to run after that
        // list is built.
        List profileFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("appToken", StringScalar.stringScalar), FieldFactory.createField("appTokenExpire", LongScalar.longScalar), new CompiledField.Builder("state", ProfileStateType.profileStateType).selections(profileStateFields).build(), FieldFactory.createField("connected", StringScalar.stringScalar), FieldFactory.createField("createdAt", LongScalar.longScalar)});
        // A second, separately built copy of the eight gift box fields, used for the account's
        // giftBoxes; editing giftBoxFields does not change this list.
        List accountGiftBoxFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("id", StringScalar.stringScalar), FieldFactory.createField("openedAt", LongScalar.longScalar), FieldFactory.createField("createdAt", LongScalar.longScalar), FieldFactory.createField("point", IntScalar.intScalar), FieldFactory.createField("appId", StringScalar.stringScalar), FieldFactory.createField("auid", StringScalar.stringScalar), FieldFactory.createField("accountId", StringScalar.stringScalar), FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar)});
        // AllType selects two objects, profile and account; account's eight fields are built
        // inline, and its giftBoxes list reads each entry with accountGiftBoxFields.
        List allTypeFields = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("profile", ProfileType.profileType).selections(profileFields).build(), new CompiledField.Builder("account", AccountType.accountType).selections(CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("id", StringScalar.stringScalar), FieldFactory.createField("userName", StringScalar.stringScalar), FieldFactory.createField("email", StringScalar.stringScalar), FieldFactory.createField("profileImage", StringScalar.stringScalar), FieldFactory.createField("wallet", StringScalar.stringScalar), FieldFactory.createField("createdAt", LongScalar.longScalar), FieldFactory.createField("point", IntScalar.intScalar), new CompiledField.Builder("giftBoxes", new CompiledListType(GiftBoxType.giftBoxType)).selections(accountGiftBoxFields).build()})).build()});
        // The root initializeApp field returns AllType; its input argument takes its value at
        // request time from the variable named input.
        initializeAppFields = CollectionsKt.listOf(new CompiledField.Builder("initializeApp", AllTypeType.allTypeType).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(allTypeFields).build());
    }
}
