package com.alnedex.assistant.api.dto
