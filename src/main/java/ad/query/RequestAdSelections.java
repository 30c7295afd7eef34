/*
 * Builds, once when the class loads, Apollo's compiled selection set for a requestAd GraphQL
 * field. requestAd takes a single argument named input and selects id, creative and action beneath
 * it.
 */
package ad.query;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;

import types.ActionFieldSelection;
import types.AdFormatSelection;
import types.CreativeFieldSelection;
import types.IdFieldSelection;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RequestAdSelections {
  /**
   * Holds a one-element raw List with the requestAd field, assigned once in the static
   * initializer.
   */
  public static final List requestAdFields;

  static {
    // Selections under requestAd. Only id is wrapped in CompiledNotNullType, so it is declared
    // non-null; creative and action may be null.
    List adSelections = CollectionsKt.listOf(new CompiledField[]{(new CompiledField.Builder("id", new CompiledNotNullType(IdFieldSelection.type))).build(), (new CompiledField.Builder("creative", CreativeFieldSelection.type)).build(), (new CompiledField.Builder("action", ActionFieldSelection.type)).build()});
    // The input argument is a CompiledVariable, so its value is taken from the operation's
    // variables named input rather than fixed here.
    requestAdFields = CollectionsKt.listOf((new CompiledField.Builder("requestAd", AdFormatSelection.type)).arguments(CollectionsKt.listOf((new CompiledArgument.Builder("input", new CompiledVariable("input"))).build())).selections(adSelections).build());
  }
}
