/*
 * Names the GraphQL object type Ad, which requestAd returns.
 */
package types

import com.apollographql.apollo3.api.CompiledNamedType
import com.apollographql.apollo3.api.ObjectType

/**
 * The object type of requestAd.
 */
object AdFormatSelection {
    @JvmField
    val type: CompiledNamedType = ObjectType.Builder("Ad").build()
}
