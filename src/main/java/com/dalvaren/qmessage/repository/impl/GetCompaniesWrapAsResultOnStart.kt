/*
 * Emits Result.Loading into a collector of company-list Results. The list type only fixes the
 * collector's type parameter.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import kotlinx.coroutines.flow.FlowCollector

class GetCompaniesWrapAsResultOnStart {
    suspend operator fun invoke(collector: FlowCollector<Result<List<Company>>>) =
        collector.emit(Result.Loading)
}
