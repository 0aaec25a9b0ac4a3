/*
 * Declares the GraphQL object type named Account for compiled field selections.
 */
package app.ads.input;

import com.apollographql.apollo3.api.ObjectType;

public abstract class AccountType {
    public static final ObjectType accountType = new ObjectType.Builder("Account").build();

}
