package fr.torrolix.catp.utils
