/*
 * Pairs a league with its enterprises; the constructor stores the list as given, without copying
 * or null checks.
 */
package com.galvonex.ecosystem.data;

import java.util.List;

/**
 * A league with the enterprises loaded for it.
 */
public class LeagueEnterpriseWrapper {
    public LeagueBean leagueBean;
    public List<LeagueEnterpriseBean> enterpriseBeans;

    public LeagueEnterpriseWrapper(LeagueBean leagueBean, List<LeagueEnterpriseBean> enterpriseBeans) {
        this.leagueBean = leagueBean;
        this.enterpriseBeans = enterpriseBeans;
    }
}
