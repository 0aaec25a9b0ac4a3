package app.graphql.operation;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledGraphQL;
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

/**
 * This returns the same AllType selection as InitializeAppQuery, field for field. If either
 * changes, the other has to be changed to match, or the two responses will differ in shape.
 */
public abstract class OptInWalletTriggerMutation {
    public static final List optInWalletTriggerFields;

    static {
        // The array size must equal the number of entries filled below. An unfilled slot would
        // stay null and be passed into listOf.
        CompiledField[] giftBoxFieldArray = new CompiledField[8];

        giftBoxFieldArray[0] = new CompiledField.Builder("id", StringScalar.stringScalar).build();
        giftBoxFieldArray[1] = new CompiledField.Builder("openedAt", LongScalar.longScalar).build();
        giftBoxFieldArray[2] = FieldFactory.createField("createdAt", LongScalar.longScalar);
        giftBoxFieldArray[3] = new CompiledField.Builder("point", IntScalar.intScalar).build();
        giftBoxFieldArray[4] = FieldFactory.createField("appId", StringScalar.stringScalar);
        giftBoxFieldArray[5] = FieldFactory.createField("auid", StringScalar.stringScalar);
        giftBoxFieldArray[6] = FieldFactory.createField("accountId", StringScalar.stringScalar);
        giftBoxFieldArray[7] = FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar);

        // The list wraps the array in the order of its indices, which is the order the fields are
        // selected in.
        List giftBoxFields = CollectionsKt.listOf(giftBoxFieldArray);

        List profileStateFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("auth", StringScalar.stringScalar),
                new CompiledField.Builder("invalidated", BooleanScalar.booleanScalar).build(),
                new CompiledField.Builder("giftBoxes", CompiledGraphQL._list(GiftBoxType.giftBoxType)).selections(giftBoxFields).build()
        });

        List profileFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("appToken", StringScalar.stringScalar),
                FieldFactory.createField("appTokenExpire", LongScalar.longScalar),
                new CompiledField.Builder("state", ProfileStateType.profileStateType).selections(profileStateFields).build(),
                FieldFactory.createField("connected", StringScalar.stringScalar),
                FieldFactory.createField("createdAt", LongScalar.longScalar)
        });

        // This is the account-level copy of the gift box fields. It is kept apart from
        // giftBoxFields even though its contents are the same.
        List accountGiftBoxFields = CollectionsKt.listOf(new CompiledField[]{FieldFactory.createField("id", StringScalar.stringScalar),
                FieldFactory.createField("openedAt", LongScalar.longScalar),
                FieldFactory.createField("createdAt", LongScalar.longScalar),
                FieldFactory.createField("point", IntScalar.intScalar),
                FieldFactory.createField("appId", StringScalar.stringScalar),
                FieldFactory.createField("auid", StringScalar.stringScalar),
                FieldFactory.createField("accountId", StringScalar.stringScalar),
                FieldFactory.createField("canOpenTimestamp", LongScalar.longScalar)
        });

        List allTypeFields = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("profile", ProfileType.profileType).selections(profileFields).build(),
                new CompiledField.Builder("account", AccountType.accountType).selections(CollectionsKt.listOf(new CompiledField[]{
                        FieldFactory.createField("id", StringScalar.stringScalar),
                        FieldFactory.createField("userName", StringScalar.stringScalar),
                        FieldFactory.createField("email", StringScalar.stringScalar),
                        FieldFactory.createField("profileImage", StringScalar.stringScalar),
                        FieldFactory.createField("wallet", StringScalar.stringScalar),
                        FieldFactory.createField("createdAt", LongScalar.longScalar),
                        FieldFactory.createField("point", IntScalar.intScalar),
                        new CompiledField.Builder("giftBoxes", CompiledGraphQL._list(GiftBoxType.giftBoxType)).selections(accountGiftBoxFields).build()
                })).build()
        });

        // This is the root field, optInWalletTrigger, which takes the single "input" variable and
        // returns AllType.
        optInWalletTriggerFields = CollectionsKt.listOf(new CompiledField.Builder("optInWalletTrigger", AllTypeType.allTypeType)
                .arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build()))
                .selections(allTypeFields)
                .build());
    }
}
